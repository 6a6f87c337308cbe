/*
 * Frame-loop thread that runs until the game's loop state reaches 100. Each pass either waits
 * while paused or updates, draws, shows and paces one frame; any exception prints its trace and
 * ends the thread.
 */
package unnamed;

final class GameLoopThread extends Thread {
    
    public final void run() {
        try {
        while(Game.getLoopState()<100) {
            if(Game.getPauseState()==1) {
                Game.waitPaused();
                // Continuing rechecks the loop state after waking, so a stop set during a pause
                // ends the loop without drawing another frame.
                continue;
            }             
            Game.updateFrame(Game.frameBuffer,Game.frameInput);            
            Game.drawFrame(Game.frameBuffer);
            Game.showFrame(Game.frameBuffer);
            Game.sleepFrame(100);
            Game.limitFrameRate(100);            
        }
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
    }
    
}
