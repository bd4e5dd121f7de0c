/*
 * Runs a tic-tac-toe MIDlet as a numbered wizard. startApp sets defaults and calls setpage, which
 * builds a new screen for the current pageno; commandAction reads the choice on screen, moves
 * pageno up or down and calls setpage again. Single player goes welcome, mode, level, then a
 * drawclass game on page 4. Multiplayer swaps the level page for a server or client choice, shows
 * a wait gauge on page 4 while a btserver or btclient thread runs, and plays on page 5. senddata,
 * getxy and dataready pass moves through bts or btc, whichever isserver selects.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class tictacto extends MIDlet implements CommandListener {
    public Form mainForm1;
    public drawclass dr;
    public Display display;
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public Command nextCommand = new Command("Next", Command.OK, 1);
    public Command exitCommand = new Command("Exit", Command.EXIT, 1);

    /**
     * Current page, 1 to 5. Pages 3 and 4 build different screens depending on splay, so splay
     * must be set before setpage runs for those pages.
     */
    public int pageno;
    public boolean splay;
    public ChoiceGroup splaychoice;
    public ChoiceGroup sercchoice;
    public ChoiceGroup levchoice;
    public String[] splaynames = {"Single Player", "Multi Player"};
    public String[] sercnames = {"Acting as a Server", "Acting as a Client"};
    public String[] levnames = {"Easy", "Medium", "Hard"};
    /**
     * bts and btc are only created on the multiplayer page 4, so senddata and getxy need that page
     * to have run with the same isserver value.
     */
    public boolean isserver;
    public btserver bts;
    public btclient btc;
    /**
     * x and y are copied from bts or btc by dataready, and getxy resets them to 0 before it waits.
     */
    public int x, y, lev = 1;
    /**
     * gameover starts true, so Back works on the single-player game page until something clears
     * it; commandAction is the only reader here.
     */
    public boolean gameover = true;
    public boolean allowfire = true;

    public void startApp() {
        // Each startApp call resets the wizard to page 1 with single player and server
        // preselected.
        pageno = 1;
        splay = true;
        isserver = true;
        display = Display.getDisplay(this);
        setpage();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void senddata(int pos) {
        if (isserver) { // muliplayer me server hai to b send krega
            bts.send(pos);
        } else {
            btc.send(pos);
        }
    }

    /**
     * x and y are copied before gotdatafun is called so that the drawclass sees the new move;
     * allowfire turns back on only after that call.
     */
    public void dataready() {
        if (isserver) {
            x = bts.x;
            y = bts.y;
        } else {
            x = btc.x;
            y = btc.y;
        }
        dr.gotdatafun();
        allowfire = true;// Data recive krne k bd firse fire krni hai
    }

    /**
     * allowfire stays false from here until dataready runs.
     */
    public void getxy() {
        allowfire = false;
        y = 0;
        x = 0;
        if (isserver) {
            // datamode is true here and false on page 4, so a thread started on the same object
            // runs in data mode rather than in connection mode.
            bts.datamode = true;
            new Thread(bts).start();
        } else {
            btc.datamode = true;
            new Thread(btc).start();
        }
    }

    public void setpage() {
        // A pageno below 1 leaves the current screen in place.
        if (pageno < 1) {
            return;
        } else if (pageno == 1) {
            mainForm1 = new Form("Tictacto");
            Ticker ticker = new Ticker("Arjun Presents Tictacto.");
            mainForm1.append("Welcome to Tictacto.\nIt's programmed by Arjun Mehta.");
            mainForm1.setTicker(ticker);
            mainForm1.addCommand(nextCommand);
            mainForm1.addCommand(exitCommand);
            mainForm1.setCommandListener(this);
            display.setCurrent(mainForm1);
        } else if (pageno == 2) {
            mainForm1 = new Form("Tictacto");
            splaychoice = new ChoiceGroup("Choose type of play", Choice.EXCLUSIVE, splaynames, null);
            // Setting both indexes restores the earlier mode choice when the user comes back to
            // this page.
            splaychoice.setSelectedIndex(0, splay);
            splaychoice.setSelectedIndex(1, !splay);
            mainForm1.append(splaychoice);
            mainForm1.addCommand(nextCommand);
            mainForm1.addCommand(backCommand);
            mainForm1.setCommandListener(this);
            display.setCurrent(mainForm1);
        } else if (pageno == 3 && splay) {
            mainForm1 = new Form("Tictacto");
            levchoice = new ChoiceGroup("Choose Level", Choice.EXCLUSIVE, levnames, null);
            levchoice.setSelectedIndex(lev, true);
            mainForm1.append(levchoice);
            mainForm1.addCommand(nextCommand);
            mainForm1.addCommand(backCommand);
            mainForm1.setCommandListener(this);
            display.setCurrent(mainForm1);
        } else if (pageno == 4 && splay) {
            // A new drawclass is built on every visit, so Back followed by Next starts a fresh
            // game.
            dr = new drawclass(); // Yaha pr Drawclass ll thread  run hoga cmd dekho
            dr.level = lev;
            dr.tic = this;
            dr.addCommand(exitCommand);
            dr.addCommand(backCommand);
            dr.setCommandListener(this);
            display.setCurrent(dr);
            // An Error thrown while starting the game thread shuts the MIDlet down.
            try {
                new Thread(dr).start();

            } catch (Error e) {
                destroyApp(false);
                notifyDestroyed();
            }
        } else if (pageno == 3 && !splay) {
            mainForm1 = new Form("Tictacto");
            sercchoice = new ChoiceGroup("Choose type", Choice.EXCLUSIVE, sercnames, null);
            if (isserver) {
                sercchoice.setSelectedIndex(0, true);
            } else {
                sercchoice.setSelectedIndex(1, true);
            }
            mainForm1.append(sercchoice);
            mainForm1.addCommand(nextCommand);
            mainForm1.addCommand(backCommand);
            mainForm1.setCommandListener(this);
            display.setCurrent(mainForm1);
        } else if (pageno == 4) {
            mainForm1 = new Form("Tictacto");
            indefinite = new Gauge("Wait while connection is established", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            mainForm1.append(indefinite);
            mainForm1.addCommand(backCommand);
            mainForm1.setCommandListener(this);
            display.setCurrent(mainForm1);
            if (isserver) {
                bts = new btserver(this);
                bts.datamode = false;
                new Thread(bts).start();
            } else {
                btc = new btclient(this);
                btc.datamode = false;
                new Thread(btc).start();
            }
        } else if (pageno == 5) {
            // The multiplayer game screen gets only the Exit command, so there is no Back from
            // page 5.
            dr = new drawclass();
            dr.mode = 2;
            dr.tic = this;
            dr.addCommand(exitCommand);
            dr.setCommandListener(this);
            display.setCurrent(dr);
            try {
                new Thread(dr).start();

            } catch (Error e) {
                destroyApp(false);
                notifyDestroyed();
            }
        }
    }

    public void commandAction(Command cmd, Displayable disp) {
        // Exit does not return, but the checks below fail because cmd is a different command.
        if (cmd == exitCommand) {
            destroyApp(false);
            notifyDestroyed();
        }
        if (cmd == nextCommand) {
            // Each selection is read while pageno still names the page being left, before the
            // increment below.
            if (pageno == 2) {
                int i = splaychoice.getSelectedIndex();
                if (i == 0) {
                    splay = true;
                }
                if (i == 1) {
                    splay = false;
                }
            }
            if (pageno == 3 && splay) {
                // lev is the selected index into levnames, so 0 to 2; it starts at 1, which
                // preselects Medium.
                lev = levchoice.getSelectedIndex();
            }
            if (pageno == 3 && !splay) {
                int i = sercchoice.getSelectedIndex();
                if (i == 0) {
                    isserver = true;
                }
                if (i == 1) {
                    isserver = false;
                }
            }
            pageno++;
            setpage();
        }
        if (cmd == backCommand) {
            // Back is ignored on the single-player game page while gameover is false.
            if (pageno == 4 && splay && !gameover) {
                return;
            }
            // Back on the wait page stops the connection thread and releases what it holds.
            if (pageno == 4 && !splay) {
                if (isserver) {
                    bts.isexit = true;
                    bts.close();
                } else {
                    btc.isexit = true;
                    btc.close();
                }
            }
            // Going back from page 4 in single play lands on the level page, with lev still
            // selected.
            pageno--;
            setpage();

        }
    }
    /**
     * The indefinite gauge is recreated each time the multiplayer wait page is shown.
     */
    private Gauge indefinite;
}
