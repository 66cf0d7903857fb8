// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ejp;

/** Keeps the context the host hands in. */
public abstract class AbstractGenericEJP implements EJP {
	protected EJPContext context;

	public void initialize(EJPContext context) {
		this.context = context;
	}
}
