/*
 * Contract for objects told when a phone call begins or ends.
 */
package DalriDor.App;

public interface CallEventListener
{
    void onCallEvent(CallEvent event);
}
