// Stand-in for com.dodola.rocoo.Hack, the RocooFix hotfix marker class: the code only names Hack.class,
// so that the classes are kept out of the pre-verified set. Nothing of it is ever called.
package com.dodola.rocoo;

public class Hack {
}
