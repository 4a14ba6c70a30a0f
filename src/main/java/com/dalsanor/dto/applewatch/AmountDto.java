package com.dalsanor.dto.applewatch;

import java.io.Serializable;

/**
 * One amount of a retail purchase, as received. Nothing reads its members yet.
 */
public class AmountDto implements Serializable {
}
