package com.torrovo.nxj.model;

public class BatchedEdits {
}
