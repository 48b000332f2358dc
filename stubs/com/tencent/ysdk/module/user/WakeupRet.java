// Stand-in for YSDK's wakeup result: a type only.
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
