/*
 * The layouts a form can take. FormSetupDto maps its structure string onto these by exact constant
 * name.
 */
package com.dalsanor.dto.logevent.enums;

public enum FormStructure {
    CERTIFICATION,
    ACTIVITY,
    WORKOUT,
    ATHLETIC_ACTIVITY,
    VITALITY_CHECK
}
