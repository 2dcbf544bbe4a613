// Stand-in for the sign-in SDK's user bean, which cannot be had here.
package com.torbedor.login.open.bean;

public class ZYUserInfo {
}
