// Stand-in for CoreBridge (not served here).
package top.wcpe.corebridge.api.packet.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ParentPacket {

    String name();

    String description() default "";
}
