/*
 * A checked exception with no message or cause; only its type carries meaning.
 */
package com.torrovo.nxj.controlcenter.servlet;

final class NoSessionException
    extends Exception
{
    NoSessionException()
        {
        super();
        }
}
