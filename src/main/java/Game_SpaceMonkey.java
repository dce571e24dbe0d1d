/*
 * MIDlet that drives the engine lifecycle: the first startApp builds and starts a GameCanvas,
 * later calls only restore the display and resume, and pauseApp pauses the game. run executes the
 * task number held in GameCanvas.currentTask (startup, level start, a return to the menu with
 * reloaded resource groups, or exit) while keeping GameCanvas.runningTasks counted. initEngine,
 * reached through onReady, registers this MIDlet with GameCanvas and keeps its view as the screen
 * that refreshDisplay shows.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; it implements Runnable so the engine can run the task chosen by
 * GameCanvas.currentTask on a worker thread.
 */
public class Game_SpaceMonkey extends MIDlet implements Runnable {
    private static CanvasHost gameScreen;
    private static Displayable currentDisplay;
    /**
     * Static, so it survives repeated startApp calls and only the first call builds the engine.
     */
    public static int startCount = 0;

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
        GameCanvas.pauseGame(true);
    }

    public void startApp() {
        if (startCount == 0) {
            GameCanvas engine = new GameCanvas(this);
            engine.start();
            startCount++;
        } else {
            refreshDisplay();
        }
    }

    public void run() {
        GameCanvas.runningTasks++;
        try {
            switch (GameCanvas.currentTask) {
                case 0:
                    GameCanvas.runStartup();
                    break;

                case 1:
                    GameCanvas.startLevel(GameCanvas.selectedLevel, GameCanvas.colorIndex);
                    GameCanvas.busy = false;
                    break;

                case 2:
                    // Every listed group except 5 is unloaded before groups 2 and 0 are loaded and
                    // the menu opens.
                    for (int i = 0; i < GameCanvas.loadedGroupCount; i++) {
                        if (GameCanvas.loadedGroups[i] != 5) {
                            GameCanvas.unloadGroup(GameCanvas.loadedGroups[i], 0);
                        }
                    }

                    GameCanvas.loadedGroupCount = 0;
                    GameCanvas.loadGroup(2, 0);
                    GameCanvas.loadGroup(0, 0);
                    GameCanvas.openMenu();
                    GameCanvas.busy = false;
                    break;

                case 5:
                    notifyDestroyed();
                    break;

                case 4:
                    platformRequest(null);
                    GameCanvas.sleep(100L);
                    notifyDestroyed();
                    break;
            }
        } catch (Exception ignored) {
        }
        // Reached even when a task throws, since exceptions are swallowed above; task values other
        // than 0, 1, 2, 4 and 5 run nothing.
        GameCanvas.runningTasks--;
        // Clears this task's slot. If currentTask changed while the task ran, a different slot
        // gets cleared.
        GameCanvas.threads[GameCanvas.currentTask] = null;
    }

    public final String getProperty(String key, String defaultValue) {
        String value = getAppProperty(key);
        if (value == null) {
            return defaultValue;
        }
        return value.trim();
    }

    public void initEngine() {
        GameCanvas.game = this;
        currentDisplay = gameScreen = GameCanvas.initView();
    }

    public void refreshDisplay() {
        if (currentDisplay != null) {
            if (GameCanvas.display.getCurrent() != currentDisplay) {
                GameCanvas.display.setCurrent(currentDisplay);
            }
        }
        // Before initEngine both fields are null and compare equal, so resumeGame still runs.
        if (currentDisplay == gameScreen) {
            GameCanvas.resumeGame();
        }
    }

    public void onReady() {
        initEngine();
    }

    public void onTick() {
        refreshDisplay();
    }
}
