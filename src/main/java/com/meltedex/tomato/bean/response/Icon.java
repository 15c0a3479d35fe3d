package com.meltedex.tomato.bean.response;

import java.io.Serializable;

/**
 * The login reply's "Icon" object; no member of it is read.
 */
public class Icon implements Serializable {
}
