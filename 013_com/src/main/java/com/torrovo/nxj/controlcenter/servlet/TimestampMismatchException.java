package com.torrovo.nxj.controlcenter.servlet;

/**
* An exception which is thrown whenever the user modifies data
* after another user has done so.
*/
final class TimestampMismatchException
extends Exception { }
