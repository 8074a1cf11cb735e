package d.a.a.a;

import android.content.Context;

import d.a.a.a.p.b.s;

import java.io.File;

public abstract class l<Result> implements Comparable {
    public Context d_4;
    public f_2 b_4;
    public s f;
    public d.a.a.a.i<Result> e;
    public final d.a.a.a.p.c.e_2 g = getClass().getAnnotation(d.a.a.a.p.c.e_2.class);
    public d.a.a.a.k<Result> c_4 = new d.a.a.a.k<>(this);

    public abstract Result b();

    public abstract String c();

    public String d() {
        return c.a.a.a.a_2.a(".Fabric").append(File.separator).append(c()).toString();
    }

    public abstract String e();

    public boolean f() {
        return g != null;
    }

    public final void g() {
        this.c_4.a(this.b_4.c, new Void[]{null});
    }

    public void a(Context context, f_2 fabric, i<Result> callback, s idManager) {
        this.b_4 = fabric;
        this.d_4 = new g_2(context, c(), d());
        this.e = callback;
        this.f = idManager;
    }

    public boolean a(l kit) {
        if (!f()) {
            return false;
        }
        for (Class<?> cls : this.g.value()) {
            if (cls.isAssignableFrom(kit.getClass())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(Object obj) {
        l other = (l) obj;
        if (a(other)) {
            return 1;
        }
        if (!other.a(this)) {
            if (f() && !other.f()) {
                return 1;
            }
            if (f() || !other.f()) {
                return 0;
            }
        }
        return -1;
    }

    public void h() {
    }

    public void i() {
    }

    public boolean j() {
        return true;
    }
}
