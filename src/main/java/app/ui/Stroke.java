package app.ui;

import java.util.ArrayList;

public final class Stroke {
    public final ArrayList points = new ArrayList();
}
