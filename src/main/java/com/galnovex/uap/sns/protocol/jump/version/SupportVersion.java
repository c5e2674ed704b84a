package com.galnovex.uap.sns.protocol.jump.version;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The protocol versions a packet class exists in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportVersion {

    float start();

    float end() default Float.MAX_VALUE;
}
