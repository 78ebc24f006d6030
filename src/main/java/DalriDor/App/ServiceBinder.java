/*
 * A Binder handed to bound clients; getService returns the DalriDorService it was built with.
 */
package DalriDor.App;

import android.os.Binder;

public class ServiceBinder extends Binder
{
	final DalriDorService service;

	public ServiceBinder(DalriDorService service)
	{
		this.service = service;
	}

	DalriDorService getService()
	{
		return service;
	}
}
