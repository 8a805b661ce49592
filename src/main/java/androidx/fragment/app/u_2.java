package androidx.fragment.app;

public class u_2 {
}
