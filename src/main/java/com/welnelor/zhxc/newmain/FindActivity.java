/*
 * An empty class with no members and no supertype.
 */
package com.welnelor.zhxc.newmain;

public class FindActivity {

}
