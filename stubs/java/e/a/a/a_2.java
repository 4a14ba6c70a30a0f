// Stands in for a shrunk JSON library's value type (e.a.a.a_2); holds a served Gson element.
package e.a.a;

import com.google.gson.JsonElement;

public class a_2 {
    final JsonElement element;

    public a_2(JsonElement element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
