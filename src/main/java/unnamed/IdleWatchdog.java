package unnamed;

/**
 * Adds one second to gameState.elapsed each second on its own thread, pausing while
 * gameState.paused is set. At 120 it sets state 7 and ends.
 */
public final class IdleWatchdog implements Runnable {

    public Thread thread;

    public MinesweeperCanvas gameState;

    public IdleWatchdog(MinesweeperCanvas gamestate) {
        gameState = gamestate;
    }

    public final void start() {
        thread = new Thread(this);
        thread.start();
    }

    public final void stop() {
        // The run loop ends when it sees the cleared field, which can take up to one sleep of one
        // second.
        thread = null;
    }

    public final void run() {
        do {
            if (thread != Thread.currentThread())
                break;
            if (gameState.elapsed >= 120) {
                gameState.state = 7;
                stop();
                return;
            }
            try {
                // 每秒检查一次
                if (!gameState.paused) {
                    Thread.sleep(1000L);
                    gameState.elapsed++;
                    continue;
                } else {
                    Thread.sleep(1000L);
                    continue;
                }
            } catch (Exception exception) {
                System.out.println("can't stop thread");
            }
        } while (true);
    }
}
