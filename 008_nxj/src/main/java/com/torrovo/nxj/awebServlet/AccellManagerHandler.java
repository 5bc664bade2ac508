/*
 * Declares an empty class with no fields or methods.
 */
package com.torrovo.nxj.awebServlet;

/**
 * Default access limits use to classes in this package.
 */
class AccellManagerHandler{
}
