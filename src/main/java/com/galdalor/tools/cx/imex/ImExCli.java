/*
 * Starts the command-line tool as a Spring Boot application with the web environment switched off,
 * so no embedded web server is started.
 */
package com.galdalor.tools.cx.imex;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

@SpringBootApplication
public class ImExCli {
    public static void main(String[] args) {
        SpringApplication application = new SpringApplicationBuilder(ImExCli.class)
            .web(false)
            .build();
        // Passes the raw command-line arguments through to Spring.
        application.run(args);
    }
}
