package com.melnenix.entity;

/**
 * A payment of the live screens. The screens only declare fields and lists of this type; none
 * of its members is read.
 */
public class Pay {
}
