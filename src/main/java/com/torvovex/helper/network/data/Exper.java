package com.torvovex.helper.network.data;

public class Exper {
}
