/*
 * Marks fields with a description that stays readable through reflection at run time, because
 * retention is RUNTIME.
 */
package cn.com.cyroza.admin.comm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) //指定注解的生命周期：运行时有效  
@Target(value = { ElementType.FIELD })  //指定可以写注解的位置：字段上
public @interface RebatePlanAnnotation {
	public String description();//String类型的属性description，用于描述注解

}
