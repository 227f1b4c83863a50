// Stand-in for the Cauly SDK (not served by any registry): ad settings, unused since no ad is ever shown.
package com.fsn.cauly;

public class CaulyAdInfo {
}
