/*
 * Runnable bound to a ShoppingHandler that finishes the handler's activity when run, whichever
 * action code it was given.
 */
package app.ui;

public final class FinishRunnable implements Runnable {
  public final int action;
  public final ShoppingHandler owner;

  public FinishRunnable(ShoppingHandler owner, int action) {
    this.action = action;
    this.owner = owner;
  }

  public final void run() {
    switch (action) {
      case 0:
        owner.activity.finish();
        return;
      default:
        owner.activity.finish();
        return;
    }
  }
}
