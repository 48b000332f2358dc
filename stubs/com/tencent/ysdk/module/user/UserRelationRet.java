// Stand-in for YSDK's relation result: a type only.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
