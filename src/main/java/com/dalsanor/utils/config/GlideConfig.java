package com.dalsanor.utils.config;

import c.b.a.n.a_2;

/**
 * Declares no members of its own; all behaviour comes from a_2.
 */
public class GlideConfig extends a_2 {
}
