/*
 * Runs a command programmatically: it starts a separate Spring application around
 * StandaloneConfig, fetches its ImExCommandExecutor and hands it already-built parameters. The
 * --imex.standalone=true argument activates StandaloneConfig through its conditional property. The
 * same argument makes the executor's run skip argument parsing, so the command executes once, from
 * execute. In this context the terminal bean is CliTerminal.empty(), so all output goes to the
 * logger.
 */
package com.galdalor.tools.cx.imex;

import com.galdalor.tools.cx.imex.model.ImExProperties;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

public class StandaloneCommandExecutor {

    private StandaloneCommandExecutor() {
        // Throwing here keeps the class usable only through its static methods, even via
        // reflection.
        throw new RuntimeException("Should not create an instance of utility class");
    }

    public static void execute(CommandParameters parameters) {
        execute(parameters, Collections.emptyList());
    }

    public static void execute(CommandParameters parameters, List<String> executionArgs) {
        final SpringApplication application = new SpringApplicationBuilder()
                .sources(StandaloneConfig.class)
                .bannerMode(Banner.Mode.OFF)
                .build();

        // The standalone flag always comes first, and any executionArgs follow it.
        List<String> appArgs = Lists.newArrayList("--imex.standalone=true");

        if (executionArgs != null && !executionArgs.isEmpty()) {
            appArgs.addAll(executionArgs);
        }

        String[] args = appArgs.toArray(new String[appArgs.size()]);

        final ConfigurableApplicationContext ctx = application.run(args);
        final ImExCommandExecutor bean = ctx.getBean(ImExCommandExecutor.class);
        // The executor calls System.exit(1) on any failure, so close is reached only after a
        // successful command.
        bean.execute(parameters);
        ctx.close();
    }

    @SpringBootApplication
    @EnableConfigurationProperties(ImExProperties.class)
    @ConditionalOnProperty(prefix = "imex", value = "standalone", havingValue = "true")
    static class StandaloneConfig {

        @Bean
        public CliTerminal terminal() {
            return CliTerminal.empty();
        }
    }
}
