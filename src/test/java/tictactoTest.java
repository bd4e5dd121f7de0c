/*
 * Drives the tictacto MIDlet through MicroEmulator's Headless runner, one instance kept in a
 * static field and shared by every test and by bluetoothTest. Tests reach the board through small
 * helpers: midlet starts the runner once, await polls a condition, command presses Next and waits
 * for the page to change, press runs a key on the event thread, game opens a fresh single-player
 * board and fire walks the focus to a cell. Because every test reuses the same MIDlet, each one
 * sets the state it needs through game or setboard rather than relying on an earlier test's board.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays tictacto in MicroEmulator's Headless phone, started once per JVM, through its commands
 * and the board's keys as a user does. Exit ends the MIDlet, so its test runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class tictactoTest {
	static tictacto tic;

	static tictacto midlet() throws Exception {
		// Only the first call starts the runner; later calls return the same MIDlet with whatever
		// state earlier tests left in it.
		if (tic == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "tictacto"});
			// Waits for display as well as the MIDlet, because every helper reads tic.display at
			// once.
			await(() -> MIDletBridge.getCurrentMIDlet() instanceof tictacto && ((tictacto) MIDletBridge.getCurrentMIDlet()).display != null);
			tic = (tictacto) MIDletBridge.getCurrentMIDlet();
		}
		return tic;
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls every 10 ms for up to 30000 ms and then fails with "timed out"; a condition
		// already true returns without sleeping.
		for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	static void shown(tictacto t, Displayable page) throws Exception {
		await(() -> t.display.getCurrent() == page);
	}

	/** Presses Next, checks the page number and waits for the new page to show. */
	static void command(tictacto t, int pageno) throws Exception {
		// The page is captured before the command so the wait can see the switch, while pageno is
		// checked right away, before the new page shows.
		Displayable page = t.display.getCurrent();
		t.commandAction(t.nextCommand, page);
		assertEquals(pageno, t.pageno);
		await(() -> t.display.getCurrent() != page);
	}

	/** Presses the key on the event thread, as the phone does, so no paint runs beside it. */
	static void press(drawclass dr, int action) throws Exception {
		// The latch blocks the test thread until the queued key has run, and fails after 30
		// seconds.
		CountDownLatch done = new CountDownLatch(1);
		tic.display.callSerially(() -> {
			dr.keyPressed(dr.getKeyCode(action));
			done.countDown();
		});
		assertTrue("timed out", done.await(30, TimeUnit.SECONDS));
	}

	/** Builds a new single-player board at the level and waits for its first paint. */
	static drawclass game(int level) throws Exception {
		midlet();
		tic.splay = true;
		// Page 3 with splay set shows mainForm1 with the level choice, so the Next in command
		// leads to page 4 and a new board.
		tic.pageno = 3;
		tic.setpage();
		shown(tic, tic.mainForm1);
		tic.levchoice.setSelectedIndex(level, true);
		command(tic, 4);
		drawclass dr = tic.dr;
		await(() -> dr.globg != null && tic.display.getCurrent() == dr);
		return dr;
	}

	/** Fires on the cell after moving the focus there with the arrow keys. */
	static void fire(drawclass dr, int cell) throws Exception {
		while (dr.focus < cell) press(dr, Canvas.RIGHT);
		while (dr.focus > cell) press(dr, Canvas.LEFT);
		press(dr, Canvas.FIRE);
	}

	static void setboard(drawclass dr, int[] cells) {
		// Cell i maps to row i / 3 and column i % 3, so cell 5 is board[1][2].
		for (int i = 0; i < 9; i++) dr.board[i / 3][i % 3] = cells[i];
	}

	static int[] cells(drawclass dr) {
		int[] c = new int[9];
		for (int i = 0; i < 9; i++) c[i] = dr.board[i / 3][i % 3];
		return c;
	}

	@Test
	public void a_pagesLeadToTheBoardAndBackShowsTheEarlierChoice() throws Exception {
		midlet().startApp();
		shown(tic, tic.mainForm1);
		command(tic, 2);
		assertEquals(0, tic.splaychoice.getSelectedIndex());
		tic.splaychoice.setSelectedIndex(1, true);
		command(tic, 3);
		assertEquals(0, tic.sercchoice.getSelectedIndex());
		// Back from page 3 returns to page 2 and keeps the earlier choice of index 1.
		tic.commandAction(tic.backCommand, tic.mainForm1);
		assertEquals(2, tic.pageno);
		shown(tic, tic.mainForm1);
		assertEquals(1, tic.splaychoice.getSelectedIndex());
		tic.splaychoice.setSelectedIndex(0, true);
		command(tic, 3);
		assertEquals(1, tic.levchoice.getSelectedIndex());
		tic.levchoice.setSelectedIndex(2, true);
		command(tic, 4);
		shown(tic, tic.dr);
		assertEquals(2, tic.dr.level);
		assertEquals(1, tic.dr.mode);
	}

	@Test
	public void b_theComputerAnswersEachMoveAtEveryLevel() throws Exception {
		for (int level = 0; level < 3; level++) {
			drawclass dr = game(level);
			// A user move at the centre must leave exactly one computer stone and no result at
			// each of the three levels.
			fire(dr, 4);
			assertEquals(1, dr.board[1][1]);
			assertEquals(1, dr.getboardpos(2));
			assertEquals(0, dr.status);
		}
		drawclass dr = game(1);
		fire(dr, 2);
		// At level 1 the corner cell 2 is answered at cell 0, and cell 0 is answered at the
		// centre.
		assertEquals(2, dr.board[0][0]);
		dr = game(1);
		fire(dr, 0);
		assertArrayEquals(new int[] {1, 0, 0, 0, 2, 0, 0, 0, 0}, cells(dr));
	}

	@Test
	public void c_aWonADrawnAndALostGameAreCounted() throws Exception {
		drawclass dr = game(1);
		// The user holds cells 0 and 1, so firing on 2 completes the top row; next, cell 8 fills
		// the last gap for a draw; then cell 7 lets the computer complete the middle row 3, 4, 5.
		setboard(dr, new int[] {1, 1, 0, 2, 2, 0, 0, 0, 0});
		fire(dr, 2);
		assertEquals(1, dr.status);
		press(dr, Canvas.FIRE);
		setboard(dr, new int[] {1, 2, 1, 1, 2, 2, 2, 1, 0});
		fire(dr, 8);
		assertEquals(2, dr.status);
		press(dr, Canvas.FIRE);
		setboard(dr, new int[] {1, 0, 0, 2, 2, 0, 0, 0, 1});
		fire(dr, 7);
		assertEquals(3, dr.status);
		assertEquals(2, dr.board[1][2]);
		assertEquals(1, dr.pwin);
		assertEquals(1, dr.pdra);
		assertEquals(1, dr.plos);
		assertEquals(3, dr.gcount);
	}

	@Test
	public void d_fireAfterAResultStartsTheNextGameAndBackWaitsForTheResult() throws Exception {
		drawclass dr = game(2);
		for (int g = 1; g <= 4; g++) {
			// gameover follows status when the board paints.
			await(() -> !tic.gameover);
			tic.commandAction(tic.backCommand, dr);
			assertEquals("Back is ignored during a game", 4, tic.pageno);
			setboard(dr, new int[] {1, 1, 0, 2, 2, 0, 0, 0, 0});
			fire(dr, 2);
			assertEquals(1, dr.status);
			press(dr, Canvas.FIRE);
			assertEquals(0, dr.status);
			assertEquals(g, dr.pwin);
			// The computer opens the 2nd and 4th games, the user the 3rd and 5th.
			assertEquals(g % 2, dr.getboardpos(2));
			assertEquals(0, dr.getboardpos(1));
		}
		// The fifth game is the user's to open; its win sets gameover, and only then does Back
		// leave for page 3.
		fire(dr, 8);
		setboard(dr, new int[] {1, 1, 0, 2, 2, 0, 0, 0, 0});
		fire(dr, 2);
		await(() -> tic.gameover);
		tic.commandAction(tic.backCommand, dr);
		assertEquals(3, tic.pageno);
		shown(tic, tic.mainForm1);
		assertEquals(2, tic.levchoice.getSelectedIndex());
	}

	@Test
	public void e_focusKeysStayWithinTheBoard() throws Exception {
		drawclass dr = game(1);
		// Up and Left at cell 0 stay at 0; ten Rights stop at 8; Down at 8 stays; Up then Left go
		// 8 to 5 to 4, so Up moves by 3 and Left by 1.
		press(dr, Canvas.UP);
		press(dr, Canvas.LEFT);
		assertEquals(0, dr.focus);
		for (int i = 0; i < 10; i++) press(dr, Canvas.RIGHT);
		assertEquals(8, dr.focus);
		press(dr, Canvas.DOWN);
		assertEquals(8, dr.focus);
		press(dr, Canvas.UP);
		press(dr, Canvas.LEFT);
		assertEquals(4, dr.focus);
		// Moving the focus alone must place no stone for either side.
		assertEquals(0, dr.getboardpos(1) + dr.getboardpos(2));
	}

	@Test
	public void f_winAndDrawFindEveryLineAndOnlyAFullBoard() throws Exception {
		drawclass dr = game(1);
		int[][] lines = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
		for (int[] line : lines) {
			int[] c = new int[9];
			for (int i : line) c[i] = 2;
			setboard(dr, c);
			assertTrue(dr.win(2));
			assertFalse(dr.win(1));
			assertFalse(dr.draw());
		}
		setboard(dr, new int[] {1, 1, 0, 2, 2, 1, 0, 0, 2});
		assertFalse(dr.win(1) || dr.win(2) || dr.draw());
		setboard(dr, new int[] {1, 2, 1, 1, 2, 2, 2, 1, 1});
		assertTrue(dr.draw());
		// This full board has column 0, 3, 6 for player 1, so a full board with a line is not a
		// draw.
		setboard(dr, new int[] {1, 2, 1, 1, 2, 2, 1, 1, 2});
		assertFalse(dr.draw());
	}

	@Test
	public void g_hardBlocksALineAndAnswersTheCornerFork() throws Exception {
		drawclass dr = game(2);
		// After the user takes corner 0 the computer takes the centre, then blocks at cell 2 once
		// the user holds 0 and 1.
		fire(dr, 0);
		assertEquals(2, dr.board[1][1]);
		fire(dr, 1);
		assertEquals(2, dr.board[0][2]);

		dr = game(2);
		fire(dr, 0);
		fire(dr, 8);
		// Two corners would give the user a fork; an edge forces the user to block instead.
		assertArrayEquals(new int[] {1, 2, 0, 0, 2, 0, 0, 0, 1}, cells(dr));
	}

	@Test
	public void z_exitEndsTheMidlet() throws Exception {
		midlet();
		tic.commandAction(tic.exitCommand, tic.display.getCurrent());
		// Exit ends the MIDlet, so the bridge stops reporting tic as the current MIDlet.
		await(() -> MIDletBridge.getCurrentMIDlet() != tic);
		assertNotSame(tic, MIDletBridge.getCurrentMIDlet());
	}
}
