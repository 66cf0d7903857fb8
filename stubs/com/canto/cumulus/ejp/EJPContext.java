// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ejp;

/** What the host hands a plug-in at its start; the plug-in calls none of its members. */
public class EJPContext {
}
