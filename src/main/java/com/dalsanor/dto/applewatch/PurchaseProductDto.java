package com.dalsanor.dto.applewatch;

import java.io.Serializable;

/**
 * The product of a retail purchase, as received. Nothing reads its members yet.
 */
public class PurchaseProductDto implements Serializable {
}
