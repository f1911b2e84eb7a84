precision mediump float;
// SaturationFilter (chalk + multipass): saturation around luminance.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Saturation;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(clamp(mix(vec3(dot(c.rgb, W)), c.rgb, u_Saturation), 0.0, 1.0), c.a);
}
