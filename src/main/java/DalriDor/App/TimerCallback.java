/*
 * Receives the timeout that CallbackTimer passes on from its TimeoutTimer.
 */
package DalriDor.App;

public interface TimerCallback
{
    public void onTimeout();
}
