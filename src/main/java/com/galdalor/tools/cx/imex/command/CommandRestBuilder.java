/*
 * Builds RestTemplates for commands from a shared RestTemplateBuilder. Each template gets the
 * authentication interceptor, a request logger when VERBOSE is set, a byte-array converter for
 * binary downloads, and the TARGET_CTX value as root URI. Each build call returns a new template
 * with the same setup.
 */
package com.galdalor.tools.cx.imex.command;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.interceptor.RequestLoggerInterceptor;
import com.galdalor.tools.cx.imex.option.CliOption;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class CommandRestBuilder {

    private final CommandParameters parameters;
    private final RestTemplateBuilder builder;
    private final ClientHttpRequestInterceptor authInterceptor;

    CommandRestBuilder(CommandParameters parameters, RestTemplateBuilder builder,
            ClientHttpRequestInterceptor authInterceptor) {
        this.parameters = Preconditions.checkNotNull(parameters);
        this.builder = Preconditions.checkNotNull(builder);
        this.authInterceptor = Preconditions.checkNotNull(authInterceptor);
    }

    public RestTemplate build() {
        List<ClientHttpRequestInterceptor> interceptors = Lists.newArrayList();

        interceptors.add(authInterceptor);

        // The logging interceptor comes after authentication, so it logs the headers as sent, the
        // Authorization header masked.
        if (parameters.hasOption(CliOption.VERBOSE)) {
            interceptors.add(new RequestLoggerInterceptor());
        }

        // RestTemplateBuilder methods return new builders, so the shared builder stays unchanged
        // between calls. The read timeout is 10*60*60*1000 = 36,000,000 ms, or ten hours. Relative
        // paths such as /exporting/packages resolve against the root URI.
        return builder.additionalInterceptors(interceptors)
                .setReadTimeout(10 * 60 * 60 * 1000)
                .additionalMessageConverters(new ByteArrayHttpMessageConverter())
                .rootUri(parameters.value(CliOption.TARGET_CTX))
                .build();
    }

}
