/*
 * An empty class with no fields or methods.
 */
package com.torrovo.nxj.bpm.portal;

class SearchResult$1
{
}
