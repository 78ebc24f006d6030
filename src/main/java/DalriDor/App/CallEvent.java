package DalriDor.App;

/**
* Phone call state changes as reported by PhoneCallMonitor.
*/
public enum CallEvent {BEGINS, ENDS};
