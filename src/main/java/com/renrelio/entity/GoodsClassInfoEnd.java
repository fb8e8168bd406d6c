/*
 * Serializable type with no state of its own; only serialVersionUID is declared.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 商品分类树的第三级
 */
public class GoodsClassInfoEnd implements Serializable {
	private static final long serialVersionUID = 1L;
}
