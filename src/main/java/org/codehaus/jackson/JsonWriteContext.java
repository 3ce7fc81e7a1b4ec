/*
 * Abstract write-side context that hands its type to JsonContext and requires subclasses to return
 * their parent context.
 */
package org.codehaus.jackson;

public abstract class JsonWriteContext extends JsonContext {
    public JsonWriteContext(int type)
    {
        super(type);
    }

    public abstract JsonWriteContext getParent();
}
