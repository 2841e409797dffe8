package com.common.cliplib.network.data;

public class TmallKouling {
}
