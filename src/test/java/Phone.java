import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless phone, from this JVM's class path so that tests see
 * the engine's static state.
 */
final class Phone {
    interface Condition {
        boolean holds();
    }

    static void start() throws InterruptedException {
        // The system class loader lets the MIDlet share the tests' classes and static state.
        Headless.main(new String[] { "--usesystemclassloader", "Game_SpaceMonkey" });
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas.inMenu && GameCanvas.title != null && GameCanvas.runningTasks == 0;
            }
        });
    }

    static void press(int gameAction) {
        GameCanvas.host.keyPressed(GameCanvas.host.getKeyCode(gameAction));
        GameCanvas.host.keyReleased(GameCanvas.host.getKeyCode(gameAction));
    }

    /**
     * Polls every 50 ms for up to 200 tries, about 10 s; the check after the loop still passes a
     * condition met during the final sleep.
     */
    static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        if (!condition.holds()) {
            throw new AssertionError("timed out");
        }
    }
}
