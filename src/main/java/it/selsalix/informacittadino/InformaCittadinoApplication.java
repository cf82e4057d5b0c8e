/*
 * Application class that sets up crash reporting, builds the dependency injector once, queues work
 * on LoginService with an empty Intent and builds the dashboard shortcuts, in that order, when the
 * process starts. Activities reach their dependencies by calling inject on this object.
 */
package it.selsalix.informacittadino;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import it.selsalix.informacittadino.ioc.AndroidModule;
import it.selsalix.informacittadino.ioc.ApplicationComponent;
import it.selsalix.informacittadino.ioc.ComponentReflectionInjector;
import it.selsalix.informacittadino.ioc.DaggerApplicationComponent;
import it.selsalix.informacittadino.ioc.Injector;
import it.selsalix.informacittadino.service.LoginService;
import it.selsalix.informacittadino.shortcut.DashboardShortcutBuilder;

public class InformaCittadinoApplication extends MultiDexApplication {

    private Injector injector;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // The injector is created here and nowhere else, so inject fails with a
        // NullPointerException if called before onCreate has run.
        injector = new ComponentReflectionInjector<>(ApplicationComponent.class, getApplicationComponent());
        LoginService.enqueueWork(this, new Intent());
        setupShortcuts();
    }

    /**
     * Each call builds a new component, so objects scoped to a component are not shared between
     * separate calls; the injector keeps the one built in onCreate.
     */
    public ApplicationComponent getApplicationComponent() {
        return DaggerApplicationComponent
                .builder()
                .androidModule(new AndroidModule(this))
                .build();
    }

    public void inject(Object target) {
        injector.inject(target);
    }

    private void setupShortcuts() {
        DashboardShortcutBuilder builder = new DashboardShortcutBuilder(this);
        builder.buildShortcuts();
    }
}
