package com.gallelia.ddy.ui.ysj.bean;

/**
 * Placeholder for the "add a cloud phone" card at the head of the card list.
 */
public class AddInfo {
}
