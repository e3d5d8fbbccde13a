// Stand-in for the WeWork sign-in SDK (com.tencent.wework.api), which no registry here serves. Written in this
// project from the app's calls (LoginUI).
package com.tencent.wework.api.model;

/** A request to, or an answer from, the WeWork app. */
public abstract class BaseMessage {
}
