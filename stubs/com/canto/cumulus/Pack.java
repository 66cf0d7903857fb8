// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

/** The host's preference store handed to a preference panel; the plug-in calls none of its members. */
public class Pack {
}
