/*
 * A user exception for metadata that cannot be found; each constructor passes its arguments
 * straight to the superclass.
 */
package kodo.meta;

import kodo.util.UserException;

public class JDOMetaDataNotFoundException
	extends UserException{
	public JDOMetaDataNotFoundException()
	{ super();
	}
	public JDOMetaDataNotFoundException(String s)
	{ super(s);
	}
	public JDOMetaDataNotFoundException (String s, Object failedObject)
	{ super (s, failedObject);
	}

}
