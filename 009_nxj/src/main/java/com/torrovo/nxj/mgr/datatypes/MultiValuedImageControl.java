package com.torrovo.nxj.mgr.datatypes;

public class MultiValuedImageControl {
}
