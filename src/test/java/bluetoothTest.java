import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.bluetooth.L2CAPConnection;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Two phones over BlueCove's emulated Bluetooth in one JVM: the MIDlet from tictactoTest as the
 * server and a second tictacto on the same screen as the client, each on its own emulated device.
 */
public class bluetoothTest {

	static Thread link;

	static tictacto side(tictacto t, boolean server) throws Exception {
		t.splay = false;
		t.isserver = server;
		t.pageno = 4;
		if (server) {
			t.bts = new btserver(t);
			link = EmulatorTestsHelper.runNewEmulatorStack(t.bts);
		} else {
			t.btc = new btclient(t);
			link = EmulatorTestsHelper.runNewEmulatorStack(t.btc);
		}
		return t;
	}

	/** The server and the client, once both show the board. */
	static tictacto[] pair() throws Exception {
		EmulatorTestsHelper.startInProcessServer();
		tictacto server = side(tictactoTest.midlet(), true);
		tictacto client = new tictacto();
		client.display = server.display;
		side(client, false);
		tictactoTest.await(() -> server.pageno == 5 && client.pageno == 5 && server.dr != null && client.dr != null);
		return new tictacto[] {server, client};
	}

	/** Shows the side's board, waits for its paint, then fires on the cell. */
	static void fire(tictacto t, int cell) throws Exception {
		t.dr.globg = null;
		t.display.setCurrent(t.dr);
		tictactoTest.await(() -> t.dr.globg != null && t.allowfire);
		tictactoTest.fire(t.dr, cell);
	}

	static void arrives(tictacto t, int cell) throws Exception {
		tictactoTest.await(() -> t.dr.board[cell / 3][cell % 3] == 2);
	}

	@Test
	public void movesGoBothWaysAndAResultCountsOnBothPhones() throws Exception {
		tictacto[] both = pair();
		tictacto server = both[0], client = both[1];
		assertTrue(server.bts.isconnected && client.btc.isconnected);

		fire(server, 0);
		arrives(client, 0);
		fire(client, 1);
		arrives(server, 1);
		fire(server, 3);
		arrives(client, 3);
		fire(client, 2);
		arrives(server, 2);
		fire(server, 6);
		tictactoTest.await(() -> client.dr.status == 3);
		assertEquals(1, server.dr.status);
		assertEquals(1, server.dr.pwin);
		assertEquals(1, client.dr.plos);

		// The next game: the client opens, its move reaches the server.
		tictactoTest.press(server.dr, Canvas.FIRE);
		tictactoTest.press(client.dr, Canvas.FIRE);
		fire(client, 4);
		arrives(server, 4);
		assertEquals(0, server.dr.status);
		EmulatorTestsHelper.stopInProcessServer();
	}

	@Test
	public void aBrokenLinkEndsTheWaitWithTheChoiceOnEachPhone() throws Exception {
		tictacto[] both = pair();
		tictacto server = both[0], client = both[1];
		// The client waits for the opening move when its link goes down.
		Field conn = btclient.class.getDeclaredField("conn");
		conn.setAccessible(true);
		((L2CAPConnection) conn.get(client.btc)).close();
		tictactoTest.await(() -> client.btc.iserror && client.pageno == 3);
		// The server's link goes down before its move; the wait for the reply ends the same way.
		server.bts.con.close();
		fire(server, 0);
		tictactoTest.await(() -> server.bts.iserror && server.pageno == 3);
		assertTrue("the next game's first move is allowed", server.allowfire);
		EmulatorTestsHelper.stopInProcessServer();
	}

	@Test
	public void backOnTheWaitPageStopsTheSearchAndTheWaitForAClient() throws Exception {
		EmulatorTestsHelper.startInProcessServer();
		tictacto server = side(tictactoTest.midlet(), true);
		Thread accept = link;
		tictacto client = new tictacto();
		client.display = server.display;
		side(client, false);
		// The client's thread waits while its inquiry runs.
		tictactoTest.await(() -> link.getState() == Thread.State.WAITING);
		client.commandAction(client.backCommand, null);
		server.commandAction(server.backCommand, null);
		accept.join(5000);
		link.join(5000);
		assertFalse(accept.isAlive() || link.isAlive());
		assertEquals(3, server.pageno);
		assertEquals(3, client.pageno);
		assertFalse(client.btc.isconnected || client.btc.iserror || server.bts.iserror);
		EmulatorTestsHelper.stopInProcessServer();
	}

	@Test
	public void aClientWithNoServerReturnsToTheChoice() throws Exception {
		EmulatorTestsHelper.startInProcessServer();
		tictacto client = side(tictactoTest.midlet(), false);
		tictactoTest.await(() -> client.btc.iserror);
		assertFalse(client.btc.isconnected);
		assertEquals(3, client.pageno);
		EmulatorTestsHelper.stopInProcessServer();
	}
}
