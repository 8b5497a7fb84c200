/*
 * Tree node holding a character, an int value, a depth and a parent; children are indexed first by
 * character, then by a string key. The no-argument form gives a parentless node at level 0.
 */
package com.android.KnowingLife.entity;

import java.util.HashMap;

public class Node {
	public int lv;
	public char ch;
	public int val;
	public HashMap<Character, HashMap<String, Node>> next;
	public Node father;

	public Node(char ch, int val, int lv, Node father) {
		this.ch = ch;
		this.val = val;
		this.lv = lv;
		this.father = father;
		next = new HashMap<Character, HashMap<String, Node>>();
	}

	public Node() {
		next = new HashMap<Character, HashMap<String, Node>>();
		lv = 0;
	}
}
