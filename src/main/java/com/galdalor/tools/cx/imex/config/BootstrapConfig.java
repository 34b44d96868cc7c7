/*
 * Binds ImExProperties and provides the CliTerminal bean, but only when imex.standalone is absent
 * or set to "false".
 */
package com.galdalor.tools.cx.imex.config;

import com.galdalor.tools.cx.imex.CliTerminal;
import com.galdalor.tools.cx.imex.model.ImExProperties;

import java.io.IOException;

import org.jline.terminal.TerminalBuilder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * matchIfMissing makes this active by default, while any other value of imex.standalone skips it
 * and no CliTerminal bean is created.
 */
@Configuration
@EnableConfigurationProperties({ImExProperties.class})
@ConditionalOnProperty(prefix = "imex",
    value = "standalone", havingValue = "false", matchIfMissing = true)
public class BootstrapConfig {

    @Bean
    public CliTerminal terminal() throws IOException {
        // An IOException from opening the JLine terminal propagates, which makes bean creation and
        // startup fail.
        return new CliTerminal(TerminalBuilder.terminal());
    }
}
