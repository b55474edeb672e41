/*
 * Provides parameter checks that throw the unchecked ParamException, with the parameter name as
 * its message. The overloads without a type delegate to the typed check using NoNULL; the int
 * overload checks a range.
 */
package cn.com.cyroza.admin.util;

import java.util.Collection;
import java.util.Map;

public class BusinessUtil {
    
    public static void checkParam(Object obj, String paramName) {
        checkParam(obj, paramName, CheckParamType.NoNULL);
    }
    
    /**
     * Both bounds are exclusive: with min 0 and max 10, the values 1 to 9 pass, and 0 and 10
     * throw.
     */
    public static void checkParam(int obj, int min, int max, String paramName) {
        if (obj>min && obj<max) {
            return;
        }
        throw new ParamException(paramName);
    }
    
    /**
     * Each element must pass NoNULL, so an empty array passes, and a null array fails in the loop
     * before any element is checked.
     */
    public static void checkParam(Object[] obj, String paramName) {
        for(Object objTemp : obj) {
            checkParam(objTemp, paramName, CheckParamType.NoNULL);
        }
    }
    
    public static void checkParam(Object obj, String paramName, CheckParamType type) {
        
        // Besides rejecting null, NoNULL also rejects empty collections and maps. Other types,
        // such as an empty String, pass.
        if (type == CheckParamType.NoNULL) {
            if (obj == null) {
                throw new ParamException(paramName);
            } else if (obj instanceof Collection<?>) {
                if (0 == ((Collection<?>) obj).size()) {
                    throw new ParamException(paramName);
                }
            } else if (obj instanceof Map) {
                if (0 == ((Map<?, ?>) obj).size()) {
                    throw new ParamException(paramName);
                }
            }
        } else if (type == CheckParamType.GreaterThanZero) {
            if (obj == null) {
                throw new ParamException(paramName);
            } else if (((Integer) obj) <= 0) {
                throw new ParamException(paramName);
            }
        } else if (type == CheckParamType.GreaterThanFlase) {
            if (obj == null) {
                throw new ParamException(paramName);
            } else if ((Boolean)obj == false) {
                throw new ParamException(paramName);
            }
        }
    }

    public static enum CheckParamType {
        NoNULL, GreaterThanZero, GreaterThanFlase, IN;
    }
    
    /**
     * Unchecked, so callers need no throws clause and the error propagates to whatever layer
     * handles it.
     */
    public static class ParamException extends RuntimeException {
        public ParamException() {
            super();
        }
        public ParamException(String s) {
            super(s);
        }
        public ParamException(String message, Throwable cause) {
            super(message, cause);
        }
        public ParamException(Throwable cause) {
            super(cause);
        }
        private static final long serialVersionUID = -9021500795368224711L;
    }
}
