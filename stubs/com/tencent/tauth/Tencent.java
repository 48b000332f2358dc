// Stand-in for Tencent's QQ connect SDK: a type only.
package com.tencent.tauth;

public class Tencent {
}
