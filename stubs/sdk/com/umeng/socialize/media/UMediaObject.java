// Stand-in for the UMeng social SDK: something that can be shared (an image, a platform's content).
package com.umeng.socialize.media;

public interface UMediaObject {
}
