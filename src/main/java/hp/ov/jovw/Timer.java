package hp.ov.jovw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs on its own thread and calls the target once per delay with the action string as command. It
 * keeps firing while repeat is true.
 */
public final class Timer implements Runnable {

  protected ActionListener target;
  protected String action;
  protected long delay;
  protected boolean repeat;
  protected int pauseCount;
  protected Thread thread;

  public Timer(ActionListener target, String action, long delay) {
    this.target = target; 
    this.action = action;
    this.delay = delay;
    this.repeat = false;
    this.pauseCount = 0;
    this.thread = null;
  }

  public synchronized void setDelay(long delay) {
    this.delay = delay;
  }

  public synchronized long getDelay() {
    return delay;
  }

  public synchronized void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  public synchronized boolean getRepeat() {
    return repeat;
  }

  public synchronized void pause() {
    // Pauses nest: each pause() needs its own resume() before firing continues.
    pauseCount++;
    this.notifyAll();
  }

  public synchronized void resume() {
    // A resume without a matching pause is ignored, so the count never goes below zero.
    if (pauseCount > 0) {
      pauseCount--;
      this.notifyAll();
    }
  }

  public synchronized boolean isPaused() {
    return pauseCount > 0;
  }
  
  public synchronized void start() {
    // Stopping first drops the old thread reference. Resetting pauseCount discards any pauses made
    // before this start.
    stop();
    pauseCount = 0;
    thread = new Thread(this, action);
    // A stopped timer's thread ends only after the sleep it is in, so it must not keep the process
    // running.
    thread.setDaemon(true);
    thread.start();
    this.notifyAll();
  }

  public synchronized void stop() {
    // Only the reference is cleared and waiters woken, which ends the thread; a thread already
    // sleeping still delivers the event it is waiting on first.
    if (thread != null)
      thread = null;
    pauseCount = 0;
    this.notifyAll();
  }
  
  public synchronized void setTarget(ActionListener target) {
    this.target = target;
    this.notifyAll();
  }

  public ActionListener getTarget() {
    return target;
  }
  
  public synchronized void setAction(String action) {
    this.action = action;
    this.notifyAll();
  }

  public String getAction() {
    return action;
  }

  public void run() {
    do {
      ActionListener target = null;
      String action = null; 
      long delay = 0L;
      Thread weAreThread = null;

      synchronized(this) {
        // wait until the timer is fully configured, running and not paused. A stop, or a start
        // that made a newer thread, ends this one.
        while (this.target == null || this.action == null || this.delay <= 0L ||
        pauseCount > 0 || thread != Thread.currentThread()) {
          if (thread != Thread.currentThread())
            return;
          try {
            this.wait();
          } catch (InterruptedException ex) {
          }
        }
        // The settings are copied under the lock so that the sleep and the callback run without
        // holding the monitor. Setters and pause can then proceed meanwhile, and a changed delay
        // takes effect on the next cycle.
        target = this.target; 
        action = this.action;
        delay = this.delay;
        weAreThread = thread;
      }

      try {
        Thread.sleep(delay);
        target.actionPerformed(new ActionEvent(Timer.this,
          ActionEvent.ACTION_PERFORMED, action));
      } catch (InterruptedException ex) {
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } while (repeat == true);
    
    // Clears the thread reference once a non-repeating run has fired.
    stop();
  }

}
